/*
 * Declares an empty public class with no fields or methods.
 */
package com.calvirio.mlt.base;

public class ImagePipelineConfigFactory {}
