/*
 * Stand-in for the Play services class com.google.android.gms.fitness.Fitness, for builds without
 * Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.fitness;

/**
 * Fitness API names, as plain values for GoogleApiClient.Builder.addApi.
 */
public class Fitness {

    public static final String SENSORS_API = "Fitness.SENSORS_API";
}
