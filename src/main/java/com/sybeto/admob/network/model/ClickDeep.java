package com.sybeto.admob.network.model;

import java.io.Serializable;

/**
 * Wire model of the ad protocol; the app reads none of its fields yet. Serializable, so that
 * an AdInfo carries its list through a Parcel.
 */
public class ClickDeep implements Serializable {
}
