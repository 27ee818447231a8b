package com.zentaria.lib.page.item;

/**
 * A top category (tab) of the launcher.
 */
public class TopCategoryItem {
}
