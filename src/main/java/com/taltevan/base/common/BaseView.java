package com.taltevan.base.common;

/**
 * 基础视图类
 */
public interface BaseView {
}
