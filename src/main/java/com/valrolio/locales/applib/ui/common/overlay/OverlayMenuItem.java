/*
 * Pairs a menu title with the item it stands for; both are fixed at construction.
 */
package com.valrolio.locales.applib.ui.common.overlay;

public class OverlayMenuItem<Item> {

    private final Item _item;
    private final String _title;

    public OverlayMenuItem(String title, Item item) {
        _title = title;
        _item = item;
    }

    public String getTitle() {
        return _title;
    }
    
    public Item getItem() {
        return _item;
    }
}
