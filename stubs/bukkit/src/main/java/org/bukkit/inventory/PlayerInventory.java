// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;

/**
 * A player's main hand and the items added to the inventory.
 */
public class PlayerInventory {
    private ItemStack mainHand = new ItemStack(Material.AIR, 0);
    private final List<ItemStack> contents = new ArrayList<>();

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    /**
     * The name that servers before 1.9, with a single hand, have for the main hand.
     */
    public ItemStack getItemInHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item;
    }

    /**
     * Adds the items and returns those that did not fit: none, since this inventory has no limit.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        contents.addAll(List.of(items));
        return new HashMap<>();
    }

    public List<ItemStack> getContents() {
        return contents;
    }
}
