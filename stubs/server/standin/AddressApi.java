// Stand-in backend (written for this app's tests and start, not the real backend): the account's
// common addresses (list, add, update, delete, one default), kept in the account's ext.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddressApi implements Api {

    /** One common address; JSON keys as CommonAddressVo (area = district, lnt = longitude, default). */
    public static final class Address {
        public int id;
        public String province, city, area, street, address;
        public double lat, lnt;
        @SerializedName("default")
        public boolean isDefault;
    }

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "account/";
        State st = s.state();
        // user01's two addresses, the first one default
        List<Address> seed = addresses(st.account("user01"));
        seed.add(address(st, "浙江省", "杭州市", "西湖区", "北山街道", "北山街78号", 30.259170, 120.146100, true));
        seed.add(address(st, "北京市", "北京市", "东城区", "东华门街道", "王府井大街255号", 39.914250, 116.411160, false));

        s.post(p + "get-all-address", req -> {
            JsonObject r = new JsonObject();
            r.add("addressList", StandInServer.GSON.toJsonTree(addresses(req.user())));
            return r;
        });

        // JSON ReqCommonAddressVo; the first address of an account becomes its default
        s.post(p + "add-common-address", req -> {
            List<Address> list = addresses(req.user());
            Address a = req.body(Address.class);
            check(a);
            a.id = (int) req.state.nextId();
            a.isDefault = list.isEmpty();
            list.add(a);
            return null;
        });

        s.post(p + "update-common-address", req -> {
            Address a = find(req);
            Address b = req.body(Address.class);
            check(b);
            a.province = b.province;
            a.city = b.city;
            a.area = b.area;
            a.street = b.street;
            a.address = b.address;
            a.lat = b.lat;
            a.lnt = b.lnt;
            return null;
        });

        s.post(p + "del-address", req -> {
            addresses(req.user()).remove(find(req));
            return null;
        });

        s.post(p + "set-default-address", req -> {
            Address a = find(req);
            for (Address x : addresses(req.user())) x.isDefault = x == a;
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static List<Address> addresses(State.Account a) {
        return (List<Address>) a.ext.computeIfAbsent("addresses", k -> new ArrayList<Address>());
    }

    private static Address find(Req req) {
        int id = req.needInt("id");
        for (Address a : addresses(req.user())) if (a.id == id) return a;
        throw new Fail(3105);
    }

    private static void check(Address a) {
        if (a.province == null || a.province.trim().isEmpty() || a.address == null || a.address.trim().isEmpty()) {
            throw new Fail(3103);
        }
    }

    private static Address address(State st, String p, String c, String d, String s, String addr, double lat, double lnt, boolean def) {
        Address a = new Address();
        a.id = (int) st.nextId();
        a.province = p;
        a.city = c;
        a.area = d;
        a.street = s;
        a.address = addr;
        a.lat = lat;
        a.lnt = lnt;
        a.isDefault = def;
        return a;
    }
}
