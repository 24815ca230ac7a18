/*
 * Plain serializable holder for the title, image, description and link used when sharing.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

/**
 * 分享描述类
 */
public class ShareInfoModel implements Serializable {

    public String title;

    public String img;

    public String desc;//描述

    public String link;//地址
}
