package com.sina.show.activity.adapter;

/** 仅作 GameActivity 中未用字段的类型 */
public class AdpGridRoomMore {
}
