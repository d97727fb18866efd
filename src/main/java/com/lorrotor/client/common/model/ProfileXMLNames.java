/*
 * Element and attribute names looked up when reading older XML-format profiles; visible only
 * within this package.
 */
package com.lorrotor.client.common.model;

interface ProfileXMLNames {
        String PROFILES = "profiles";
        String PROFILE = "profile";
        String ID = "ID";
        String NAME = "NAME";
        String DESCRIPTION = "description";
        String PROVISIONING = "provisioning";
        String LINK = "link";
        String FEATURE = "feature";
        String GROUP = "group";
        String SLICE = "slice";
    }
