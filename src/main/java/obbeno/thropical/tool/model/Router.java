/*
 * An immutable value holding a router's name, admin address, user and password as strings.
 * RouterAdapter shows one per row, and the router search matches on the name or the address.
 */
package obbeno.thropical.tool.model;

/**
 * A router brand with its factory admin address and login.
 */
public class Router {
    private final String name;
    private final String address;
    private final String user;
    private final String pass;

    public Router(String name, String address, String user, String pass) {
        this.name = name;
        this.address = address;
        this.user = user;
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }
}
