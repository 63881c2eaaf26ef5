// Stand-in for the receipt platform: one receipt detail from the bank, as JSON.
package kd.ebg.receipt.common.model;

import lombok.Data;

@Data
public class DetailInfo {
    private String json;
}
