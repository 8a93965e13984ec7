// Stand-in for the pager-bottom-tab-strip library, which no registry serves: the tab selection
// listener, under the name Home_Screen uses.
package t4;

public interface a {
    /**
     * Tab index was selected; old was selected before.
     */
    void a(int index, int old);

    /**
     * The selected tab index was tapped again.
     */
    void b(int index);
}
