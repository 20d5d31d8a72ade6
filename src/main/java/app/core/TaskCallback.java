/*
 * Receives the list that AppUtils.runTaskWithText loads, delivered on the main thread.
 */
package app.core;

import com.learn.language.dto.BaseData;

import java.util.ArrayList;

public interface TaskCallback {

	void onTaskComplete(ArrayList<? extends BaseData> objects);

}
