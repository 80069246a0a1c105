// Stand-in for AppWarp's LobbyData (no network): only named in listener signatures; the stand-in never sends one.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LobbyData {
}
