// Stand-in for the receipt platform: a text with its resource key.
package kd.ebg.egf.common.framework.lang;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MultiLangEnumBridge {
    private String description;
    private String resourceID;
    private String systemType;
}
