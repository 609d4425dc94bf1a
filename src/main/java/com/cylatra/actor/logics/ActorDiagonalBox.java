package com.cylatra.actor.logics;

import com.cylatra.actor.ActorDefinition;

/**
 * Bounces diagonally inside the surface, which is ActorDefinition's own movement.
 */
public class ActorDiagonalBox extends ActorDefinition {

    public ActorDiagonalBox(ActorDimensions dimensions) {
        super(dimensions);
    }
}
