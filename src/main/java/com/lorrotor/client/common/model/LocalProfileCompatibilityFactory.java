package com.lorrotor.client.common.model;

import com.lorrotor.jdom.XMLUtil;
import com.lorrotor.model.ILocalProfile;
import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.ILorrotorProfileConfiguration;
import com.lorrotor.model.LocalProfile;
import com.lorrotor.model.SliceID;
import com.lorrotor.model.LorrotorInstallable;
import com.lorrotor.model.LorrotorProfile;
import com.lorrotor.model.LorrotorProfileConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.osgi.framework.Version;

/**
 * Reads profiles stored in the older XML format into the current model.
 */
public class LocalProfileCompatibilityFactory {


    /**
     * Reads this java object from the specified XML string.
     *
     * @param file
     *            the file the profile was read from
     * @param content
     *            the content of a formated XML file.
     * @return the resulting LocalProfile
     * @throws UnreadableProfileException
     */
    @SuppressWarnings("deprecation")
    public static ILocalProfile readXML(File file, String content) throws UnreadableProfileException {
        LocalProfile result = new LocalProfile();
        // The source file is recorded so the profile can be found again where it was read from.
        result.setFile(file);

        result.setLorrotorProfile(initLorrotorProfileFromXML(content));

        return result;
    }



    /**
     * Set lorrotorProfile using contents from an xml String. Build the model
     * from an lorrotorProfileString, so it will get a valid slice,
     * features and provisioning.
     * @param content an XML representation of a LorrotorProfile
     * @return a ILorrotorProfile object which was referenced by the content
     * @throws UnreadableProfileException
     */
    private static ILorrotorProfile initLorrotorProfileFromXML(String content) throws UnreadableProfileException {
        try {
            final Element doc = XMLUtil.String2XmlElement(content);
            // Expects a "profile" child with "ID", "slice" and "link" attributes, "feature"
            // children, and a "provisioning" child whose text is itself XML.
            Element profileElement = doc.getChild(ProfileXMLNames.PROFILE);

            final String attributeValue = profileElement.getAttributeValue(ProfileXMLNames.LINK);
            // Linked profiles in this format are refused with their own message, which the first
            // catch below passes on unchanged.
            if ("true".equals(attributeValue)) {
                throw new UnreadableProfileException("Shared profiles from old Launcher versions are not accessible " +
                        "with this version. Please start an old Launcher version (beta5 or earlier), open the shared profile " +
                        "and save it to a local profile. Then load it with this Launcher version and share it again.");
            }

            final String id = profileElement.getAttributeValue(ProfileXMLNames.ID);

            ILorrotorProfile result = new LorrotorProfile(id);

            final String slice = profileElement.getAttributeValue(ProfileXMLNames.SLICE);
            result.setSliceID(new SliceID(slice));


            final List<Element> features = profileElement.getChildren(ProfileXMLNames.FEATURE);
            for (Element eachFeatureId : features) {
                /*
                 * Add feature.group attribute, if needed, to read older profiles
                 * where it had been omited from the feature id.
                 */
                String featureId = eachFeatureId.getValue();
                // Example: "org.foo" becomes "org.foo.feature.group"; an id that already has the
                // suffix is left as it is.
                if(!featureId.endsWith(".feature.group")) {
                    featureId += ".feature.group";
                }
                // No version is recorded for the feature.
                result.addComponent(new LorrotorInstallable(featureId, Version.emptyVersion));
            }

            Element provisioning = profileElement.getChild(ProfileXMLNames.PROVISIONING);
            // The provisioning text is parsed as a separate XML document.
            addProvisioning(result, provisioning.getText());
            return result;
        } catch (UnreadableProfileException rethrow) {
            throw rethrow;
        } catch (Exception cause) {
            // Any other failure, including a missing element or attribute, is wrapped with this
            // message.
            throw new UnreadableProfileException("Compatibility mode with XML content failed: Unable to read profile", cause);
        }
    }

    /**
     * Append a String provisioning to a ILorrotorProfile object.
     * @param collector a ILorrotorProfile
     * @param text an XML String
     * @throws UnreadableProfileException
     */
    private static void addProvisioning(ILorrotorProfile collector, String text) throws UnreadableProfileException {
        try {
            final Element profile = XMLUtil.String2XmlElement(text);
            final List<Element> children = profile.getChildren();

            List<ILorrotorProfileConfiguration> configurations = new ArrayList<ILorrotorProfileConfiguration>();

            for (Element eachConfiguration : children) {
                // Example: the child <vmargs>-Xmx512m</vmargs> becomes configuration ("vmargs",
                // "-Xmx512m").
                String configurationId = eachConfiguration.getName();
                String configurationValue = eachConfiguration.getValue();

                configurations.add(new LorrotorProfileConfiguration(configurationId, configurationValue));
            }
            // Replaces the profile's configurations with those read here.
            collector.setConfigurations(configurations);
        } catch (Exception cause) {
            throw new UnreadableProfileException("Could not read profile provisioning data", cause);
        }
    }


}
