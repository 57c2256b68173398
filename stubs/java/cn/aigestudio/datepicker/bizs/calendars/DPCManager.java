/* Stand-in for the calendar library's DPCManager (outside code): the days ("y-M-d") each decoration marks. */
package cn.aigestudio.datepicker.bizs.calendars;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DPCManager {

	final Set<String> decorB1 = new HashSet<String>();
	final Set<String> decorB3 = new HashSet<String>();
	final Set<String> decorB4 = new HashSet<String>();
	final Set<String> decorBG = new HashSet<String>();

	private static void set(Set<String> target, List<String> days) {
		target.clear();
		if (days != null) {
			target.addAll(new ArrayList<String>(days));
		}
	}

	public void setDecorB1(List<String> days) {
		set(decorB1, days);
	}

	public void setDecorB3(List<String> days) {
		set(decorB3, days);
	}

	public void setDecorB4(List<String> days) {
		set(decorB4, days);
	}

	public void setDecorBG(List<String> days) {
		set(decorBG, days);
	}

	public boolean isDecorB1(String day) {
		return decorB1.contains(day);
	}

	public boolean isDecorB3(String day) {
		return decorB3.contains(day);
	}

	public boolean isDecorB4(String day) {
		return decorB4.contains(day);
	}

	public boolean isDecorBG(String day) {
		return decorBG.contains(day);
	}
}
