package com.sybeto.admob.network.model;

/**
 * Wire model of the ad protocol; the app reads none of its fields yet.
 */
public class AppStartInfo {
}
