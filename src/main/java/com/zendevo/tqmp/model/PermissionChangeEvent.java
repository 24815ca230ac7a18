package com.zendevo.tqmp.model;

/**
 * 角色变更广播
 */

public class PermissionChangeEvent {
}
