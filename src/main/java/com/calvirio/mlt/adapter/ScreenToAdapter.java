package com.calvirio.mlt.adapter;

/**
 * Only the type of ListActivity's unused field mscreenAdapter; nothing creates or calls it.
 */
public class ScreenToAdapter {
}
