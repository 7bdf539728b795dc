package com.seldenix.helper;

/**
 * Constants shared by the cart screens.
 */
public class Constants {

    /**
     * The card types of the cart list. A card's key (or an address's id) is its layout name; the
     * cart adapter turns that name into the layout id it uses as view type, and back.
     */
    public enum CartLayoutType {
        /**
         * The numbers serve as view types. Keep each unique, since fromId returns the first type
         * whose id matches.
         */
        LAYOUT_CART_MENU_ITEM_CARD(1),
        LAYOUT_CART_PRICING_CARD(2),
        LAYOUT_CART_ADDRESS_CARD(3),
        LAYOUT_CART_PROMO_CARD(4),
        LAYOUT_CART_SPECIAL_INSTRUCTION(5),
        LAYOUT_CART_ORDER_TYPE(6),
        LAYOUT_CART_PAYMENT_MODE(7),
        LAYOUT_CART_CUSTOMER_INFO(8),
        LAYOUT_CART_SIMILAR_CARD(9),
        LAYOUT_CART_WALLET_CARD(10),
        LAYOUT_CART_SLOT_CARD(11);

        private final int layoutId;

        CartLayoutType(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * The layout name is the constant's name, so renaming a constant changes the card key it
         * matches.
         */
        public String getLayoutName() {
            return name();
        }

        /**
         * The type with this layout id, or null for an unknown id.
         */
        public static CartLayoutType fromId(int layoutId) {
            for (CartLayoutType type : values()) {
                if (type.layoutId == layoutId) {
                    return type;
                }
            }
            return null;
        }

        /**
         * The type with this layout name, or null for null or an unknown name.
         */
        public static CartLayoutType fromName(String layoutName) {
            for (CartLayoutType type : values()) {
                if (type.getLayoutName().equals(layoutName)) {
                    return type;
                }
            }
            return null;
        }
    }
}
