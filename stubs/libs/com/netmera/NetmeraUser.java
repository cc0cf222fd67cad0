// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera;

import java.util.Date;

public class NetmeraUser {
    public String userId, email, name, surname, language, city, district;
    public Date dateOfBirth;
    public Integer gender;

    public void setUserId(String userId) { this.userId = userId; }
    public void setEmail(String email) { this.email = email; }
    public void setName(String name) { this.name = name; }
    public void setSurname(String surname) { this.surname = surname; }
    public void setLanguage(String language) { this.language = language; }
    public void setDateOfBirth(Date dateOfBirth) { this.dateOfBirth = dateOfBirth; }
    public void setGender(Integer gender) { this.gender = gender; }
    public void setCity(String city) { this.city = city; }
    public void setDistrict(String district) { this.district = district; }
}
