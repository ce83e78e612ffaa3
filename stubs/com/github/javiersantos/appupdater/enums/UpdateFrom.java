// Stand-in for AppUpdater's UpdateFrom (com.github.javiersantos.appupdater), which is not served
// here: where the latest version is read; this stand-in reads a JSON feed only.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom { JSON }
