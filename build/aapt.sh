#!/bin/bash
# Unpacks the AARs that the pom copied to target/aar, puts their classes into target/aar-classes
# (the pom adds it to the class paths),
# and makes R for the app and for each library package, and the resource APK, with Debian's aapt.
# The libraries' res/ folders are written for aapt2: a few rewrites make aapt v1 take them.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/aar-classes
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  [ -f "$dir/classes.jar" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "../$(basename "$aar")" && cd ../../aar-classes && jar xf "../aar/$(basename "$dir")/classes.jar")
done
libs=()
for res in target/aar/*/res; do
  [ -d "$res" ] || continue
  find "$res" -path '*/values*/*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
  find "$res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  libs+=(-S "$res")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:com.google.android.material:com.google.zxing.client.android:androidx.coordinatorlayout:androidx.constraintlayout.widget:androidx.fragment:androidx.recyclerview:androidx.transition:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.drawerlayout:androidx.cardview:androidx.viewpager2 \
  -F target/resources.apk
