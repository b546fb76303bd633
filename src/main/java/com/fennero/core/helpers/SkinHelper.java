package com.fennero.core.helpers;

/**
 * Helper class to set the Application Skin
 */
public class SkinHelper {
}
