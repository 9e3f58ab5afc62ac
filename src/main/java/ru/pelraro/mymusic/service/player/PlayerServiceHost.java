/*
 * Single interface joining the service client role with the refresh, player state and player
 * callback listeners that a connection registers.
 */
package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.service.ServiceClient;

public interface PlayerServiceHost extends ServiceClient, RefreshListener, PlayerStateListener, PlayerCallbacks {
}
