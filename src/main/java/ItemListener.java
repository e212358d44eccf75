/**
 * Callback that receives the MenuItem a user picks on a menu-bearing screen.
 */
public interface ItemListener {
    void itemSelected(MenuItem item);
}
