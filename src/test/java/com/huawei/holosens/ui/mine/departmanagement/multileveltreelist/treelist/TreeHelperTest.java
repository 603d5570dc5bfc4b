package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The organisation tree a member's devices are assigned from: nodes in any order become a tree
 * shown down to the expanded level, and checking an organisation checks all below it while a
 * device's check mark makes its organisations checked or partly checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TreeHelperTest {
    private static List<String> ids(List<Node> nodes) {
        List<String> ids = new ArrayList<>();
        for (Node node : nodes) {
            ids.add(node.getId());
        }
        return ids;
    }

    @Test
    public void treeShowsExpandedLevelAndChecksFlowBothWays() {
        Node org = new Node("A", 0, "HQ", false, "");
        Node dept = new Node("B", 0, "Shop", false, "A");
        Node cam1 = new Node("d1", 1, "cam 1", false, "B");
        Node cam2 = new Node("d2", 1, "cam 2", false, "B");
        Node cam3 = new Node("d3", 1, "cam 3", false, "A");

        List<Node> all = TreeHelper.flattenTree(new ArrayList<>(Arrays.asList(cam1, dept, org, cam2, cam3)), 1);
        assertEquals(Arrays.asList("A", "B", "d1", "d2", "d3"), ids(all));
        // Only the first level is open: the shop's cameras stay folded away.
        assertEquals(Arrays.asList("A", "B", "d3"), ids(TreeHelper.filterVisible(all)));

        org.propagateCheckState(1);
        assertEquals(1, cam1.getCheckState());
        assertEquals(1, cam3.getCheckState());

        cam1.setCheckState(0);
        cam1.updateAncestors();
        assertEquals(2, dept.getCheckState());
        assertEquals(2, org.getCheckState());

        cam1.setCheckState(1);
        cam1.updateAncestors();
        assertEquals(1, dept.getCheckState());
        assertEquals(1, org.getCheckState());
    }
}
