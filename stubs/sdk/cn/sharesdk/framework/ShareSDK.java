/*
 * Stand-in for Mob's ShareSDK (cn.sharesdk.framework.ShareSDK), a share service that no registry
 * serves. It hands out a Platform by name; sharing sends nothing anywhere.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
