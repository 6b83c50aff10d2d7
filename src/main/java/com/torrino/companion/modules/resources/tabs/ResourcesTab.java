/*
 * Three constants, one per resources tab, each named like a fragment.
 */
package com.torrino.companion.modules.resources.tabs;

public enum ResourcesTab {

	LearningFragment, FAQsFragment, ContactFragment
}
