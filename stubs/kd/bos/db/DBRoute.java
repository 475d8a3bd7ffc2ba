package kd.bos.db;

/**
 * Stand-in for the platform's database route: every route leads to the one connection of DB.
 */
public class DBRoute {

    public DBRoute(String routeKey) {
    }
}
