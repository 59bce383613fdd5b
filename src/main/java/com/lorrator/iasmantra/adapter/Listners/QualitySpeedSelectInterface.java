/*
 * Single-method callback that hands an implementer a selected int position.
 */
package com.lorrator.iasmantra.adapter.Listners;

public interface QualitySpeedSelectInterface {

        void onQualitySpeedClick(int pos);
}
