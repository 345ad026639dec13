package com.garvono.mywanzhuan.entity;

/**
 * 界面解析存储实体类 没用！
 */
public class AdSDK {
}
