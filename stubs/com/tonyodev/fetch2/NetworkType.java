// Stand-in for Fetch2 com.tonyodev.fetch2.NetworkType (this stand-in downloads on any network).
package com.tonyodev.fetch2;

public enum NetworkType { GLOBAL_OFF, ALL, WIFI_ONLY, UNMETERED }
