/*
 * Sprite categories; ImageSprite checks CHOOSE_THING and SCENE_THING to choose its flying
 * animation.
 */
package com.alralor.game.engine.sprite;

public enum ThingType {
	//选进的东西
	CHOOSE_THING,
	//场景中的东西
	SCENE_THING,
	FIXED_THING,
	MT,
	XM,
	BK,
	HNTZ
}
