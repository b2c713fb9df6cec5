package com.miribex.libbeautycommon.online.vip;

/**
 * An item that needs the VIP purchase; handed to CameraBeautyViewNew.showVipDialog. The code
 * reads no member of it.
 */
public class VipItem {
}
