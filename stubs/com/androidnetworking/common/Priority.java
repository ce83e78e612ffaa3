// Stand-in for Fast Android Networking's Priority (com.androidnetworking), which is not served
// here: the worker thread's priority for a request.
package com.androidnetworking.common;

public enum Priority { MEDIUM, HIGH }
