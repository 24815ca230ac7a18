package com.zendevo.tqmp.model;

/**
 * 对象存在即更新。
 */
public class UpdateWebview {
}
