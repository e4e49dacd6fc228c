package com.sybeto.admob.network.model.json;

/**
 * Payload of {@link SecondDownload}; the app reads none of its fields yet.
 */
public class SecondDownloadData {
}
