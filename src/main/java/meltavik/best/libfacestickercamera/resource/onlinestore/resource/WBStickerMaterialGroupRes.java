package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

/**
 * A group of face stickers of the material store.
 */
public class WBStickerMaterialGroupRes extends WBMaterialGroupRes<WBStickerMaterialRes> {
}
