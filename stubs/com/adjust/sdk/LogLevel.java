// Stand-in for the Adjust SDK's log levels (the SDK spells SUPRESS so).
package com.adjust.sdk;

public enum LogLevel { VERBOSE, SUPRESS }
