package com.welverix.picturerepair.net

val hostUrl = "http://203.0.113.21:8003/"
