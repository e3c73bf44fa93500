// Stand-in for Fetch2 com.tonyodev.fetch2.Priority: higher priority downloads leave the queue first.
package com.tonyodev.fetch2;

public enum Priority { LOW, NORMAL, HIGH }
