package com.taltevan.base.common;

/**
 * 基础数据模型类
 */
public class BaseModel {
}
