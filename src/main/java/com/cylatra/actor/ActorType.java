package com.cylatra.actor;

/**
 * Movement types in the order R.integer.movement indexes them.
 */
public enum ActorType {
	DIAGONAL_BOX,
	DIAGONAL_FALL,
	RANDOM_WALK_BOX,
	CRAWLING_LEFTRIGHT,
	STILL
}
