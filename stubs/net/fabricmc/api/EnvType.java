// Stand-in for Fabric Loader's API (the host); not Fabric's code.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
