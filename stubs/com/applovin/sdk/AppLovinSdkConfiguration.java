// Stand-in for the AppLovin MAX SDK: the configuration an initialised SDK reports (nothing in it is read).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
