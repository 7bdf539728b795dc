package com.seldenix.helper;

import android.text.TextUtils;

import com.seldenix.base.AppConstants;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.TemplateConfig;
import com.seldenix.model.TemplateGroup;
import com.seldenix.model.WizardStep;
import com.seldenix.model.WizardTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu-feed helpers: the home card types and the lookups that turn the feed's templates into
 * item lists and wizard steps.
 */
public class ItemUtils {

    /**
     * The card types of the home feed. A card's key is its layout name; the list adapter turns
     * that name into the layout id it uses as view type, and back.
     */
    public enum HomeLayoutType {
        /**
         * The numbers serve as view types and must stay unique, since fromId returns the first
         * match. The constant names are the card keys, so they stay exactly as spelled.
         */
        LAYOUT_HOME_BANNER_1X1(1),
        LAYOUT_HOME_CROUSEL(2),
        LAYOUT_HOME_INFO(3),
        LAYOUT_HOME_LIST_2XN(4),
        LAYOUT_HOME_LIST_3XN(5),
        LAYOUT_HOME_SIMPLE_LIST(6),
        LAYOUT_HOME_NEW_OUTLET(7),
        LAYOUT_HOME_ORDER_TRACKING(8),
        LAYOUT_HOME_CROUSEL_BANNER(9),
        LAYOUT_HOME_PROFILE_COMPLETE(10),
        LAYOUT_HOME_SAFETY_MEASURES(11),
        LAYOUT_HOME_FAV_ITEMS(12),
        LAYOUT_HOME_DIVIDER(13);

        private final int layoutId;

        HomeLayoutType(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public String getLayoutName() {
            return name();
        }

        /**
         * The type with this layout id, or null for an unknown id.
         */
        public static HomeLayoutType fromId(int layoutId) {
            for (HomeLayoutType type : values()) {
                if (type.layoutId == layoutId) {
                    return type;
                }
            }
            return null;
        }

        /**
         * The type with this layout name, or null for null or an unknown name.
         */
        public static HomeLayoutType fromName(String layoutName) {
            for (HomeLayoutType type : values()) {
                if (type.getLayoutName().equals(layoutName)) {
                    return type;
                }
            }
            return null;
        }
    }

    public static class FeedUtil {

        /**
         * The static (full menu) feed of a business for the stored feed version, at the path of
         * UenApiInterface.getFeedApi (business, parent business, veg flag); the version in the
         * URL makes a new version a new resource.
         */
        public static String buildFeedUrl(String feedVersion, String businessId, boolean vegOnly) {
            // For example, version "12", business "40" and vegOnly true give baseUrl +
            // "client/getBusinessFeed_new/40/5503/1?ver=12". A null version leaves "?ver=" with
            // nothing after it.
            return AppConstants.baseUrl + "client/getBusinessFeed_new/" + businessId + "/5503/" + (vegOnly ? "1" : "0")
                    + "?ver=" + (feedVersion == null ? "" : feedVersion);
        }

        /**
         * The items of the template group with this id; an empty list when the id or the groups
         * are missing or no group has the id.
         */
        public static List<MenuItem2> filterItemsBySection(String templateId, List<TemplateGroup> groups) {
            List<MenuItem2> items = new ArrayList<>();
            if (TextUtils.isEmpty(templateId) || groups == null) {
                return items;
            }
            for (TemplateGroup group : groups) {
                // Comparing from templateId tolerates a null group id. Null groups and null
                // templates are skipped, and groups sharing the id have their items joined in
                // group order.
                if (group != null && templateId.equals(group.getTemplateId()) && group.getTemplate() != null) {
                    items.addAll(group.getTemplate());
                }
            }
            return items;
        }

        /**
         * One wizard step per customisation template of an item, for WizardFragment: the step's
         * name is the template id, its label and hint the minimum and maximum quantity (as
         * WizardFragment and its pages read them) and its kind again the maximum. Its value, which
         * they read as the comma-separated ids of further templates offered with the step, stays
         * empty: a template names none (its toppingPP is a flag, not an id). A template with no
         * items in the groups gets no step.
         */
        public static List<WizardStep> convertFeedEntries(List<TemplateConfig> templates, List<TemplateGroup> groups) {
            List<WizardStep> steps = new ArrayList<>();
            if (templates == null) {
                return steps;
            }
            for (TemplateConfig config : templates) {
                // The items are only checked for presence, not kept; the step page looks them up
                // again.
                if (config == null || filterItemsBySection(config.getTemplateId(), groups).isEmpty()) {
                    continue;
                }
                WizardStep step = new WizardStep();
                step.setName(config.getTemplateId());
                // All three values are the template's strings as given; nothing is parsed here.
                step.setLabel(config.getMinQty());
                step.setHint(config.getMaxQty());
                step.setKind(config.getMaxQty());
                // The fresh template carries only the header name.
                WizardTemplate template = new WizardTemplate();
                template.setHeaderName(config.getHeaderName());
                step.setTemplate(template);
                steps.add(step);
            }
            return steps;
        }

        /**
         * One wizard step per combo step of an item, for WizardFragment2: the step's name is the
         * template of the pizzas to choose from, its value the customisation template, its
         * template the header and button text, and one pizza is chosen per step (label and hint,
         * the minimum and maximum its pages read, and hint and kind, those WizardFragment2 reads,
         * are all 1). A step whose pizza template has no items in the groups is left out.
         */
        public static List<WizardStep> convertItemData(List<WizardTemplate> wizardTemplates, List<TemplateGroup> groups) {
            List<WizardStep> steps = new ArrayList<>();
            if (wizardTemplates == null) {
                return steps;
            }
            for (WizardTemplate template : wizardTemplates) {
                // A null template, or a pizza template with no items, gives no step; the remaining
                // steps keep their order.
                if (template == null || filterItemsBySection(template.getPizzaTemplateId(), groups).isEmpty()) {
                    continue;
                }
                WizardStep step = new WizardStep();
                step.setName(template.getPizzaTemplateId());
                step.setValue(template.getCustomisationTemplateId());
                // These are strings, not numbers.
                step.setLabel("1");
                step.setHint("1");
                step.setKind("1");
                step.setTemplate(template);
                steps.add(step);
            }
            return steps;
        }

        /**
         * The lowest selling price among the variants, as the variant gives it; "" when no variant
         * has a numeric price.
         */
        public static String getMinId(List<MenuItem2> variants) {
            String min = "";
            // Any finite price is below Double.MAX_VALUE. "Infinity" and "NaN" parse but never
            // compare lower, so they are never chosen.
            double minValue = Double.MAX_VALUE;
            if (variants == null) {
                return min;
            }
            for (MenuItem2 variant : variants) {
                if (variant == null || TextUtils.isEmpty(variant.getSp())) {
                    continue;
                }
                try {
                    double value = Double.parseDouble(variant.getSp());
                    // The comparison is strict, so the first of equal prices wins. For example,
                    // "120", "99", "99.0" and "abc" give "99".
                    if (value < minValue) {
                        minValue = value;
                        // The price string is returned as given, so "099" stays "099".
                        min = variant.getSp();
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric price is skipped.
                }
            }
            return min;
        }
    }
}
