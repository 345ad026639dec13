package com.garvono.mywanzhuan.entity;

/**
 * 游戏种类列表的一项，没有地方读取它的内容
 */
public class GameTypeDetail {
}
