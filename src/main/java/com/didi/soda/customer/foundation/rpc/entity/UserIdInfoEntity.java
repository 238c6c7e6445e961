/*
 * Holds a user's ID document data and the list of selectable ID types, with value equality over
 * every instance field. equals and hashCode cover the same six fields, so two instances that
 * compare equal also hash alike and behave consistently as set or map keys. IdTypeItem applies the
 * same rule to its key and value.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;
import java.util.Objects;

/**
 * 用户证件信息
 */
public class UserIdInfoEntity implements IEntity {

    private static final long serialVersionUID = -8198294410909364652L;

    /**
     * 证件照图片url
     */
    public String img;

    public String desc;

    /**
     * 用户证件类型
     */
    public int idType;

    /**
     * 证件号
     */
    public String idNo;

    /**
     * 生日信息
     */
    public String birthday;

    public List<IdTypeItem> idTypeList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof returns false for null and also accepts subclasses of this type.
        if (!(o instanceof UserIdInfoEntity))
            return false;

        UserIdInfoEntity entity = (UserIdInfoEntity) o;
        if (!Objects.equals(this.img, entity.img))
            return false;

        if (!Objects.equals(this.desc, entity.desc))
            return false;

        // The int is boxed and entity.idType autoboxes to Integer, so this is a plain numeric
        // comparison.
        if (!Integer.valueOf(this.idType).equals(entity.idType))
            return false;

        if (!Objects.equals(this.idNo, entity.idNo))
            return false;

        if (!Objects.equals(this.birthday, entity.birthday))
            return false;

        // List equality compares elements in order through IdTypeItem.equals, so the same items in
        // a different order make two entities unequal.
        if (!Objects.equals(idTypeList, entity.idTypeList))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null strings and a null list contribute 0, which matches Objects.equals treating two
        // nulls as equal.
        int result = img != null ? img.hashCode() : 0;
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (idNo != null ? idNo.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (idTypeList != null ? idTypeList.hashCode() : 0);
        result = 31 * result + idType;
        return result;
    }

    public static class IdTypeItem implements IEntity {

        private static final long serialVersionUID = -1208099507672212007L;

        public String key;

        public int value;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Unlike the outer class, this requires an exact class match, so a subclass instance
            // never equals an IdTypeItem.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            IdTypeItem item = (IdTypeItem) o;

            if (value != item.value) {
                return false;
            }
            return Objects.equals(key, item.key);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, keeping the two consistent.
            return Objects.hash(key, value);
        }
    }
}
