package com.lorrotor.model;

/**
 * A slice: a set of content that profiles are built from.
 */
public interface ISlice {
}
