// Stand-in for the receipt platform: one item of a property set.
package kd.ebg.receipt.common.framework.properties;

public class PropertyConfigItem {
}
