package com.welverix.picturerepair.net

val hostUrl: String = System.getProperty("picrepair.host", "http://203.0.113.21:8003/")
