// Stand-in for BottomDialogs (com.github.javiersantos:BottomDialogs) BottomDialog. The app only
// declares fields of this type (menu/adapter/MenuItemHolder) and never builds or shows one, so
// only the type is here.
package com.github.javiersantos.bottomdialogs;

public class BottomDialog {
}
