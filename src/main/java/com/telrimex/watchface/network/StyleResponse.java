/*
 * Describes one watch-face style from either source. The server fills styleName, previewUrl and
 * the material list through the private constructor and field reflection. Built-in styles use the
 * public constructor and leave those fields null. Server styles in turn have preImageId 0 and
 * imageIds null.
 */
package com.telrimex.watchface.network;

import java.util.List;

/**
 * 表盘风格。服务器风格带 previewUrl 和 characterMapItem；内置风格只有本地资源 id（characterMapItem 为 null）。
 */
public class StyleResponse {
    private String styleName;
    private String previewUrl;
    private List<CharacterMapItem> characterMapItem;
    private int preImageId;
    private int[] imageIds;

    private StyleResponse() {
    }

    /**
     * 内置风格
     * @param preImageId 预览图资源 id
     * @param imageIds   表盘：{刻度}，指针：{时针, 分针, 秒针}
     */
    public StyleResponse(int preImageId, int[] imageIds) {
        this.preImageId = preImageId;
        this.imageIds = imageIds;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public List<CharacterMapItem> getCharacterMapItem() {
        return characterMapItem;
    }

    public int getPreImageId() {
        return preImageId;
    }

    public int[] getImageIds() {
        return imageIds;
    }

    /**
     * @return 该 title 的素材地址，没有时为 null
     */
    public String getCharacterMapItemUrlByTitle(String title) {
        if (characterMapItem != null) {
            for (CharacterMapItem item : characterMapItem) {
                // Calling equals on the caller's title means an item with a null title is skipped,
                // while a null argument throws once the list has an item. If titles repeat, the
                // first match wins: with two "hour" items, the first one's url is returned.
                if (title.equals(item.getTitle())) {
                    return item.getUrl();
                }
            }
        }
        return null;
    }
}
